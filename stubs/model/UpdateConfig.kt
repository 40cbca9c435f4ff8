// Stands in for UpdateAppUtils' model.UpdateConfig (com.teprinciple:updateapputilsx, not served): how an update is
// offered; force marks an update the user may not skip.
package model

data class UpdateConfig(var force: Boolean = false)
