/*
 * Builds and parses a simple binary packet: one command id byte, one type code byte, a four-byte
 * big-endian payload length, two zero bytes, then the payload. parse reads a buffer into
 * commandId, type and payload, and toBytes writes them back out. setType and setPicReadAnswer fill
 * type and payload for outgoing packets. Unlike Frame, there is no escaping and no end marker.
 */
package app.bluetooth.transfer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
ストリームの入出力解析部分
 */
public final class Packet {
   public static final byte[] ZERO_LENGTH = new byte[]{(byte)0, (byte)0, (byte)0, (byte)0};
   public byte commandId;
   public Packet.Type type;
   public byte[] payload;

   /**
    * Needs at least 8 bytes. A shorter or null buffer, or any other Exception, is caught inside
    * the try, and this is returned with only the fields set before the failure changed.
    */
   public final Packet parse(byte[] buffer) {
      try {
         boolean isLongEnough = buffer.length >= 8;
         if (!isLongEnough) {
            throw new IllegalArgumentException("Failed requirement.".toString());
         }

         this.commandId = buffer[0];
         // An unknown type code leaves type null, so a later toBytes throws.
         this.type = Packet.Type.BY_CODE.get(buffer[1]);
         ByteBuffer byteBuffer = ByteBuffer.wrap(ArraysKt.copyOfRange(buffer, 2, 6));
         byteBuffer.getInt();
         // The payload is every byte from offset 8 to the end; with exactly 8 bytes, payload keeps
         // its previous value.
         if (buffer.length > 8) {
            payload = ArraysKt.copyOfRange(buffer, 8, buffer.length);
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
      }

      return this;
   }

   /**
    * Throws IllegalArgumentException when type is null. Example: setType(PicReadStart, 1024)
    * followed by toBytes gives the id, then 00, 00 00 00 04, 00 00 and 00 00 04 00, 12 bytes in
    * all.
    */
   public final byte[] toBytes() {
      Packet.Type type = this.type;
      if (this.type == null) {
         // type がnullの場合のエラー処理
         throw new IllegalArgumentException("\u30b3\u30de\u30f3\u30c9\u304c\u8a2d\u5b9a\u3055\u308c\u3066\u3044\u307e\u305b\u3093".toString());
      }
      else {
         // コマンドバイトリストを作成
         List output = new ArrayList();
         output.add(this.commandId);
         output.add(type.code);
         // The length field is the payload byte count, or 0 when payload is null, written
         // big-endian as ByteBuffer does by default.
         int dataLength = this.payload != null ? this.payload.length : 0;
         ByteBuffer byteBufferBigEndian = ByteBuffer.allocate(java.lang.Integer.BYTES).putInt(dataLength);
         byte array[] = byteBufferBigEndian.array();
         output.addAll(ArraysKt.toList(array));

         // Two zero bytes pad the header to 8 bytes, matching the offset where parse starts the
         // payload.
         output.add((byte) 0);
         output.add((byte) 0);

         // 以下Payloadが含まれているときの処理
         byte[] b = this.payload;
         if (b != null) {
            output.addAll(ArraysKt.toList(b));
         }

         return CollectionsKt.toByteArray(output);
      }
   }

   /**
    * Replaces any payload with dataLength as four big-endian bytes, so the packet's length field
    * becomes 4.
    */
   public final Packet setType(Packet.Type type, int dataLength) {
      this.type = type;
      ByteBuffer byteBuffer = ByteBuffer.allocate(java.lang.Integer.BYTES).putInt(dataLength);
      byte array[] = byteBuffer.array();
      payload = array;
      return this;
   }

   /**
    * Same payload layout as Frame.setPicReadAnswer: a completion flag byte, a two-byte big-endian
    * length cut to 16 bits, then data when it is not null, so 3 plus the data length bytes in
    * total.
    */
   public final Packet setPicReadAnswer(boolean completeBlock, int dataLength, byte[] data) {
      // 画像読み出し完了通知パケット作成
      this.type = Packet.Type.PicReadAns;
      List output = new ArrayList();
      output.add(Byte.valueOf(completeBlock ? (byte) 1 : (byte) 0));
      ByteBuffer byteBufferBigEndian = ByteBuffer.allocate(2).putShort((short) dataLength);
      byte array[] = byteBufferBigEndian.array();
      output.addAll(ArraysKt.toList(array));
      if (data != null) {
         output.addAll(ArraysKt.toList(data));
      }

      this.payload = CollectionsKt.toByteArray(output);
      return this;
   }

   /**
    * type and payload start null, so a type must be set before toBytes.
    */
   public Packet(byte commandId) {
      this.commandId = commandId;
   }

   public final Packet.Type getType() {
      return this.type;
   }

   public final byte[] getPayload() {
      byte[] payload = this.payload;
      return payload == null ? new byte[0] : payload;
   }

   /**
    * Maps each type to the code byte at offset 1; BY_CODE is filled once in the static block with
    * at least 16 slots.
    */
   public static enum Type {
      PicReadStart((byte)0, 4),
      PicReadAccept((byte)1, 4),
      PicReadReq((byte)2, 2),
      PicReadAns((byte)3, 3),
      PicReadEnd((byte)4, 4);

      public final byte code;
      public static final Packet.Type.CompanionHolder COMPANION = new Packet.Type.CompanionHolder((DefaultConstructorMarker)null);
      public static final Map<Byte, Packet.Type> BY_CODE;

      private Type(byte code, int length) {
         this.code = code;
      }

      static {
         Packet.Type[] types = values();
         int capacity = MapsKt.mapCapacity(types.length);
         if (capacity < 16) {
            capacity = 16;
         }

         Map<Byte, Packet.Type> map = new LinkedHashMap<>(capacity);
         for (Packet.Type value : types) {
            map.put(value.code, value);
         }

         BY_CODE = map;
      }

      public static final class CompanionHolder {
         public CompanionHolder(DefaultConstructorMarker constructorMarker) {
         }
      }
   }
}
