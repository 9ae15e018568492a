/*
 * Builds and parses command frames with a fixed layout: two header bytes, then one byte each for
 * destination, source, parent command, child command, protocol and command code, then an escaped
 * data section and one postamble byte. Each instance keeps its own dest, source and parent
 * command. parse checks a received buffer against these fields and the constants, and fills
 * command, data, status and addressType. toBytes writes the same layout for sending, and
 * setPicReadAnswer prepares command and data before toBytes.
 */
package app.bluetooth.transfer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/*
ストリームの入出力解析部分
 */
public final class Frame {
   public static final Frame.PacketConstants COMPANION = new Frame.PacketConstants((DefaultConstructorMarker)null);
   public static final byte[] HEADER = new byte[]{(byte)254, (byte)254};
   public static final byte[] POSTAMBLE = new byte[]{(byte)253};
   public static final byte[] CHILD_COMMAND = new byte[]{(byte)0};
   public static final byte[] PROTOCOL = new byte[]{(byte)0};
   public static final byte[] DEFAULT_DEST = new byte[]{(byte)238};
   public static final byte[] DEFAULT_SOURCE = new byte[]{(byte)239};
   public static final byte[] DEFAULT_PARENT_COMMAND = new byte[]{(byte)233};
   /**
    * A destination byte equal to this makes a received frame Broadcast, whatever this frame's own
    * source is.
    */
   public static final byte[] BROADCAST_DEST = new byte[]{(byte)0};
   public static final byte[] ZERO_LENGTH = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0};
   public final byte[] dest;
   public final byte[] source;
   public final byte[] parentCommand;
   public byte[] data;
   public Frame.Command command;
   /**
    * None until parse runs; parse starts from Success and each failed check overwrites it, so the
    * last failing check decides the final value.
    */
   public Frame.Status status;
   public Frame.AddressType addressType;

   /**
    * Reads buffer into this instance and returns it; no Exception escapes. A buffer under 9 bytes
    * (the fixed fields plus the postamble, with no data) only sets Error and leaves command, data
    * and addressType untouched. A null buffer throws inside the try and also ends as Error.
    */
   public final Frame parse(byte[] buffer) {
      Frame.Status defaultStatus = Frame.Status.UndefinedCommand;
      Frame.Field lastField = Frame.Field.Preamble;
      Frame.Status tmpStatus = Frame.Status.Error;

      try {
         // とりあえず成功状態
         status = Frame.Status.Success;
         // ヘッダやフィールド分の解析のを行う
         if (buffer.length >= 9) {
            if (!Arrays.equals(ArraysKt.copyOfRange(buffer, lastField.offset, lastField.offset + lastField.length), HEADER)) {
               status = tmpStatus;
            }

            byte[] lastArray = new byte[1];
            boolean isEmpty = buffer.length == 0;
            if (isEmpty) {
               // 配列があるかないかチェック
               throw new NoSuchElementException("Array is empty.");
            }

            lastArray[0] = buffer[buffer.length - 1];
            if (!Arrays.equals(lastArray, POSTAMBLE)) {
               status = tmpStatus;
            }
            
            // The destination byte is compared with this frame's own source: a match gives ToMe,
            // and anything other than broadcast gives Different plus Error. The source byte at
            // offset 3 is never checked.
            byte[] destArray = new byte[]{buffer[Frame.Field.Dest.offset]};
            if (Arrays.equals(destArray, BROADCAST_DEST)) {
               addressType = Frame.AddressType.Broadcast;
            }
            else {
               boolean toMe = Arrays.equals(destArray, source);
               addressType = toMe ? Frame.AddressType.ToMe : Frame.AddressType.Different;
               if (!toMe){
                  status = tmpStatus;
               }
            }
            
            if (!Arrays.equals((new byte[]{buffer[Frame.Field.ParentCommand.offset]}), parentCommand)) {
               status = defaultStatus;
            }
            
            if (!Arrays.equals((new byte[]{buffer[Frame.Field.ChildCommand.offset]}), CHILD_COMMAND)) {
               status = tmpStatus;
            }
            if (!Arrays.equals((new byte[]{buffer[Frame.Field.Protocol.offset]}), PROTOCOL)) {
               status = tmpStatus;
            }
            
            // An unknown code leaves command null with UndefinedCommand, so a later toBytes on
            // this instance throws.
            this.command = Frame.Command.BY_CODE.containsKey(buffer[Frame.Field.Command.offset]) ? Frame.Command.BY_CODE.get(buffer[Frame.Field.Command.offset]) : null;
            if (this.command == null) {
               status = defaultStatus;
            }

            byte[] unescaped = null;
            // Data runs from offset 8 up to, but not including, the last byte. Example: a 12-byte
            // buffer gives 3 escaped bytes at offsets 8 to 10, while exactly 9 bytes gives null
            // data.
            if (buffer.length - 9 > 0) {
               // こっからエスケープ処理とかをしているらしい
               byte[] escaped = ArraysKt.copyOfRange(buffer, Frame.Field.Data.offset, buffer.length - 1);
               ArrayList output = new ArrayList();

               for (int index = 0; index < escaped.length; ++index) {
                  byte current = escaped[index];
                  // Inverse of the escaping in toBytes: 0xFF followed by 0x0A to 0x0F becomes that
                  // byte with its high four bits set, so FF 0E decodes to FE. The index test keeps
                  // a final 0xFF from reading past the array; that byte, and any 0xFF before
                  // another value, is kept as is.
                  if (index != escaped.length - 1 && current == -1) {
                     int nextIndex = index + 1;
                     byte next = escaped[nextIndex];
                     if ((byte)10 <= next && next <= (byte)15) {
                        byte converted = (byte)(next | 240);
                        output.add(converted);
                        index = nextIndex;
                        continue;
                     }
                  }

                  output.add(current);
               }

               unescaped = CollectionsKt.toByteArray(output);
            }

            // Assigned even when null, so data from an earlier parse on this instance is cleared.
            this.data = unescaped;
         }
         else{
            status = Frame.Status.Error;
         }
      } catch (Exception e) {
         StringBuilder builder = new StringBuilder();
         builder.append("\u30b3\u30de\u30f3\u30c9\u30d0\u30a4\u30c8\u5217\u306e\u89e3\u6790\u306b\u5931\u6557 = ");
         builder.append(e.getMessage());
         String message = builder.toString();
         if (message == null) {
            try {
               throw new IllegalArgumentException("Message\u304cNULL".toString());
            } catch (Exception messageError) {
               messageError.getMessage();
            }
         }
         status = Frame.Status.Error;
      }
      
      return this;
   }

   /**
    * Throws IllegalArgumentException when command is null. Otherwise writes each field in Field
    * order, with dest, source and parentCommand as whole arrays, then the escaped data and the
    * postamble. With one-byte defaults and no data the result is exactly 9 bytes.
    */
   public final byte[] toBytes() {
      Frame.Command command = this.command;
      if (this.command == null) {
         // command がnullの場合のエラー処理
         throw new IllegalArgumentException("\u30b3\u30de\u30f3\u30c9\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093".toString());
      }
      else {
         // コマンドバイトリストを作成
         List output = new ArrayList();
         output.addAll(ArraysKt.asList(HEADER));
         output.addAll(ArraysKt.asList(this.dest));
         output.addAll(ArraysKt.asList(this.source));
         output.addAll(ArraysKt.asList(this.parentCommand));
         output.addAll(ArraysKt.asList(CHILD_COMMAND));
         output.addAll(ArraysKt.asList(PROTOCOL));
         output.add(command.code);
         byte[] data = this.data;
         if (data != null) {
            // データの加工
            ArrayList arrayData = new ArrayList();

            for (byte src : data) {
               // The range 0xFA to 0xFF (signed -6 to -1) covers the header and postamble values
               // and the 0xFF escape itself. Each such byte is sent as 0xFF plus its low four
               // bits, so FE becomes FF 0E, which parse reverses.
               if ((byte)250 <= src && src <= (byte)255) {
                  arrayData.add(Byte.valueOf((byte) -1));
                  src &= (byte)15;
               }
               
               arrayData.add(Byte.valueOf(src));
            }

            output.addAll(ArraysKt.toList(CollectionsKt.toByteArray(arrayData)));
         }

         output.addAll(ArraysKt.asList(POSTAMBLE));
         return CollectionsKt.toByteArray(output);
      }
   }

   /**
    * Sets command to PicReadAns and data to a flag byte (1 for a complete block, else 0), then
    * dataLength as two big-endian bytes, then data when it is not null. Example: true and 300 give
    * 01 01 2C. Values above 65535 keep only their low 16 bits.
    */
   public final Frame setPicReadAnswer(boolean completeBlock, int dataLength, byte[] data) {
      // 画像読み出し完了通知パケット作成
      this.command = Command.PicReadAns;
      List output = new ArrayList();
      output.add(Byte.valueOf(completeBlock ? (byte) 1 : (byte) 0));
      ByteBuffer byteBufferBigEndian = ByteBuffer.allocate(2).putShort((short) dataLength);
      byte array[] = byteBufferBigEndian.array();
      output.addAll(ArraysKt.toList(array));
      if (data != null) {
         output.addAll(ArraysKt.toList(data));
      }

      this.data = CollectionsKt.toByteArray(output);
      return this;
   }

   public final byte[] getData() {
      byte[] data = this.data;
      return data == null ? new byte[0] : data;
   }

   public Frame() {
      this((byte[])null, (byte[])null, (byte[])null, 7);
   }

   /**
    * Flag bit 1 picks DEFAULT_DEST, bit 2 picks DEFAULT_SOURCE and bit 4 picks
    * DEFAULT_PARENT_COMMAND; the no-argument constructor passes 7 for all three. A null argument
    * whose bit is clear fails the not-null checks.
    */
   public Frame(byte[] dest, byte[] source, byte[] parentCommand, int flags) {
      byte[] mDest = dest;
      if ((flags & 1) != 0) {
         mDest = DEFAULT_DEST;
      }
      byte[] mSource = source;
      if ((flags & 2) != 0) {
         mSource = DEFAULT_SOURCE;
      }
      byte[] mParentCommand = parentCommand;
      if ((flags & 4) != 0) {
         mParentCommand = DEFAULT_PARENT_COMMAND;
      }

      Intrinsics.checkNotNullParameter(mDest, "mDest");
      Intrinsics.checkNotNullParameter(mSource, "mSource");
      Intrinsics.checkNotNullParameter(mParentCommand, "mParentCommand");
      {
         this.dest = mDest;
         this.source = mSource;
         this.parentCommand = mParentCommand;
         this.status = Frame.Status.None;
         this.addressType = Frame.AddressType.None;
      }
   }

   public static final class PacketConstants {
      public PacketConstants(DefaultConstructorMarker constructorMarker) {
      }
   }

   public static enum Command {
      PicReadStart((byte)0, 4),
      PicReadAccept((byte)1, 4),
      PicReadReq((byte)2, 2),
      PicReadAns((byte)3, 3),
      PicReadEnd((byte)4, 4),
      PicError((byte)5, 0);

      public final byte code;
      public static final Frame.Command.CompanionHolder COMPANION = new Frame.Command.CompanionHolder((DefaultConstructorMarker)null);
      public static final Map<Byte, Frame.Command> BY_CODE;

      private Command(byte code, int length) {
         this.code = code;
      }

      static {
         Frame.Command[] commands = values();
         // Built once at class load; mapCapacity sizes the map for the constant count, raised to
         // at least 16 slots.
         int capacity = MapsKt.mapCapacity(commands.length);
         if (capacity < 16) {
            capacity = 16;
         }

         Map<Byte, Frame.Command> map = new LinkedHashMap<>(capacity);
         for (Frame.Command value : commands) {
            map.put(value.code, value);
         }

         BY_CODE = map;
      }

      public static final class CompanionHolder {
         public CompanionHolder(DefaultConstructorMarker constructorMarker) {
         }
      }
   }

   public static enum Status {
      None,
      Success,
      Error,
      UndefinedCommand;

      private Status() {
      }
   }

   public static enum AddressType {
      None,
      ToMe,
      Different,
      Broadcast;

      private AddressType() {
      }
   }

   /**
    * Offset and length of each field as parse reads it. Data has no fixed length, and Postamble is
    * found at the last index rather than at its offset of -1.
    */
   public static enum Field {
      Preamble(0, 2),
      Dest(2, 1),
      Source(3, 1),
      ParentCommand(4, 1),
      ChildCommand(5, 1),
      Protocol(6, 1),
      Command(7, 1),
      Data(8, 0),
      Postamble(-1, 1);

      public final int offset;
      public final int length;

      private Field(int offset, int length) {
         this.offset = offset;
         this.length = length;
      }
   }
}
