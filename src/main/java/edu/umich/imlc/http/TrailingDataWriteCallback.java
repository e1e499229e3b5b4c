/*
 * Callback that a caller supplies to write extra data to an output stream; it may throw any
 * exception.
 */
package edu.umich.imlc.http;

import java.io.OutputStream;

//*****************************************************************************************************************************
public interface TrailingDataWriteCallback
{

   void write(OutputStream outputStream) throws Exception;

}
