/*
 * Stand-in for the host framework's Hessian2 serializer (an outside library that no registry
 * serves); the work is done by com.caucho:hessian.
 */
package cn.com.duibaboot.ext.autoconfigure.flowreplay.serializer;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class Hessian2Serializer {

    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Hessian2Output output = new Hessian2Output(bytes);
        try {
            output.writeObject(object);
            output.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static Object deserialize(byte[] data) {
        Hessian2Input input = new Hessian2Input(new ByteArrayInputStream(data));
        try {
            return input.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
