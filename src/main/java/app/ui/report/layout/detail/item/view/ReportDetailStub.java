/*
 * Empty class: declares no fields, no explicit constructors and no methods.
 */
package app.ui.report.layout.detail.item.view;

public class ReportDetailStub {
}
