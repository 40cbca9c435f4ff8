// Stands in for Anko's org.jetbrains.anko.AnkoException (anko-commons, not served): thrown by AnkoInternals for an
// Intent extra of a type it cannot put.
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
