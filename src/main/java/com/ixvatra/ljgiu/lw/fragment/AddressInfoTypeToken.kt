/*
 * Gson type token that names GwAddressInfoModel as the type to deserialize.
 */
package com.ixvatra.ljgiu.lw.fragment

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.GwAddressInfoModel

class AddressInfoTypeToken : TypeToken<GwAddressInfoModel>()
