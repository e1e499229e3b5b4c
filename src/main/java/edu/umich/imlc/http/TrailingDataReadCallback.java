/*
 * Callback that a caller supplies to read extra data from an input stream; it may throw any
 * exception.
 */
package edu.umich.imlc.http;

import java.io.InputStream;

//*****************************************************************************************************************************
public interface TrailingDataReadCallback
{

   void read(InputStream inputStream) throws Exception;

}
