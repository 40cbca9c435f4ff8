package app.transfer.core;

/**
 * The transfer that a TransferListener is told about.
 */
public class Transfer {
}
