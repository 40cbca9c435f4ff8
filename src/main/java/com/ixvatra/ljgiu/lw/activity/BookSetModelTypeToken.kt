/*
 * Gson type token that captures BookSetModel as a reflective Type for deserialization.
 */
package com.ixvatra.ljgiu.lw.activity

import com.google.gson.reflect.TypeToken
import com.ixvatra.ljgiu.lw.entity.BookSetModel

class BookSetModelTypeToken : TypeToken<BookSetModel>() {
}
