/*
 * Converts a Serializable object to a Base64 string through Java object serialization, and back
 * again, so objects can be stored where only strings fit, such as preferences. Both methods print
 * any exception and return null instead of throwing.
 */
package smart.remote;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Serializer {

    public static String serialize(Serializable obj) {

        try {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bStream);
            oo.writeObject(obj);
            // Closing flushes the object stream, so the byte array is complete only after this
            // call.
            oo.close();
            byte[] serializedMessage = bStream.toByteArray();
            // Base64.DEFAULT inserts line breaks, which decoding with the same flag accepts.
            return Base64.encodeToString(serializedMessage, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object deSerialize(String objectStr) {
        try {
            // A null or malformed string fails here and falls through to the null return.
            byte[] mydata = Base64.decode(objectStr, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(mydata);
            ObjectInputStream oi = new ObjectInputStream(bis);
            Object obj = oi.readObject();
            oi.close();
            return obj;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
