/*
 * Contract for reading a value from an InputStream and writing one to an OutputStream, each taking
 * a Resumable, plus a default value.
 */
package app.continuations;

import app.suspend.Resumable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ObjectSerializer {
    Object getDefaultValue();

    Object readFrom(InputStream inputStream, Resumable continuation);

    Object writeTo(Object obj, OutputStream outputStream, Resumable continuation) throws IOException;
}
