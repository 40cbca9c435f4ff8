package lib.app.core.base.config

/**
 * App-wide settings shown on the about page.
 */
object AppConfig {
    /** Whether the about page shows the customer-service contact. */
    var showCustomerService = false
    var customerServiceQQ = ""
}
