/*
 * Lists the transfer errors, each pairing a byte code with a string resource id for its message.
 * Cancel has a four-byte code, Etc has a null code and the rest have an empty array, so callers of
 * getCode must handle null.
 */
package app.bluetooth.transfer;

import jp.co.brisarix.st4001a.R;

public enum TransferError {
   Cancel(new byte[]{(byte)0, (byte)0, (byte)0, (byte)1}, R.string.transfer_cancel),
   Busy(new byte[0], R.string.transfer_error_busy),
   NoSDCard(new byte[0], R.string.transfer_error_no_sd_card),
   SDCardLock(new byte[0], R.string.transfer_error_sd_card_lock),
   SDCardFull(new byte[0], R.string.transfer_error_sd_card_full),
   SDCardError(new byte[0], R.string.transfer_error_sd_card_write),
   Etc((byte[])null, R.string.transfer_etc_error);

   public final byte[] code;
   public final int messageRes;

   public final byte[] getCode() {
      return this.code;
   }

   TransferError(byte[] code, int messageRes) {
      this.code = code;
      this.messageRes = messageRes;
   }
}
