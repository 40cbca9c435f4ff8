/*
 * Captures the nullable GwAddressInfoModel type for Gson deserialization.
 */
package com.ixvatra.ljgiu.lw.activity

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.GwAddressInfoModel

internal class GwAddressInfoTypeToken : TypeToken<GwAddressInfoModel?>()
