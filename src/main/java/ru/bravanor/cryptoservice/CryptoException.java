/*
 * Checked exception for the crypto service that carries either free text or a numeric error code.
 * For a code, the text comes from Errors and is filled in with up to two parameters. The
 * message-only constructors leave the code at 0.
 */
package ru.bravanor.cryptoservice;

public class CryptoException
  extends Exception
{
  private static final long serialVersionUID = 1L;
  private int errorCode = 0;
  
  public CryptoException(String message)
  {
    this(message, null);
  }
  
  public CryptoException(String message, Throwable x)
  {
    super(message, x);
  }
  
  public CryptoException(int errorCode)
  {
    // Passing empty parameters simply strips %1 and %2 placeholders from the table text, or
    // appends nothing.
    super(getMessage(errorCode, "", ""));
    this.errorCode = errorCode;
  }
  
  public CryptoException(int errorCode, Throwable x)
  {
    super(getMessage(errorCode, "", ""), x);
    this.errorCode = errorCode;
  }
  
  public CryptoException(int errorCode, String param)
  {
    super(getMessage(errorCode, param));
    this.errorCode = errorCode;
  }
  
  public CryptoException(int errorCode, String param1, String param2)
  {
    super(getMessage(errorCode, param1, param2));
    this.errorCode = errorCode;
  }
  
  public CryptoException(int errorCode, String param, Throwable x)
  {
    super(getMessage(errorCode, param), x);
    this.errorCode = errorCode;
  }
  
  public CryptoException(int errorCode, String param1, String param2, Throwable x)
  {
    super(getMessage(errorCode, param1, param2), x);
    this.errorCode = errorCode;
  }
  
  public int getErrorCode()
  {
    return this.errorCode;
  }
  
  private static String getMessage(int errorCode, String param)
  {
    String m = Errors.getMessage(errorCode);
    // With a %1 placeholder, the parameter replaces every occurrence; otherwise it is appended
    // directly, with no separator.
    return m.contains("%1") ? m.replace("%1", param) : m + param;
  }
  
  private static String getMessage(int errorCode, String param1, String param2)
  {
    String m = Errors.getMessage(errorCode);
    m = m.contains("%1") ? m.replace("%1", param1) : m + param1;
    // This runs after the %1 step, so a %2 inside param1 is also replaced. With no placeholders,
    // the result is message + param1 + param2.
    m = m.contains("%2") ? m.replace("%2", param2) : m + param2;
    return m;
  }
}
