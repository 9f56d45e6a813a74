/*
 * Callback that consumes an InputStream; being functional, it can be a lambda.
 */
package com.renrovo.android.offlinevideo.http;

import java.io.InputStream;

@FunctionalInterface
public interface IInputStreamProcessor {
  void process(InputStream is);
}
