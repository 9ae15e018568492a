/*
 * Lists the outcomes of a transfer. Each outcome carries an optional string resource id for the
 * message to show.
 */
package app.bluetooth.transfer;

import jp.co.brisarix.st4001a.R;

public enum TransferResult {
    Ok(null),
    NoResponse1(Integer.valueOf(R.string.transfer_error_no_response)),
    NoResponse2(Integer.valueOf(R.string.transfer_error_no_response_transfer)),
    Error(Integer.valueOf(R.string.transfer_error)),
    Complete(Integer.valueOf(R.string.transfer_complete)),
    Cancel(null),
    Transfer(null);
    
    /**
     * This is null for Ok, Cancel and Transfer, which have no message. The other outcomes hold an
     * R.string id.
     */
    public final Integer messageRes;

    private TransferResult(Integer messageRes) {
        this.messageRes = messageRes;
    }
}
