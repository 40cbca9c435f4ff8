/*
 * Gson type token carrying the generic map type from Long keys to BookReadRecordModel values.
 */
package com.ixvatra.ljgiu.lw.activity

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.BookReadRecordModel
import java.util.HashMap

class ReadRecordMapTypeToken : TypeToken<HashMap<Long?, BookReadRecordModel?>?>() {
}
