package unnamed;

public final class XmlParseException extends Exception
{
  public Throwable cause;

  public XmlParseException(String msg, XmlParser parser, Throwable chain)
  {
    super(new StringBuffer().append(msg == null ? "" : new StringBuffer().append(msg).append(" ").toString()).append(parser == null ? "" : new StringBuffer().append("(position:").append(parser.getPosition()).append(") ").toString()).append(chain == null ? "" : new StringBuffer().append("caused by: ").append(chain).toString()).toString());

    this.cause = chain;
  }

  @Override
  public final void printStackTrace()
  {
    if (this.cause == null)
      super.printStackTrace();
    else
      synchronized (System.err) {
        System.err.println(new StringBuffer().append(super.getMessage()).append("; nested exception is:").toString());

        this.cause.printStackTrace();
      }
  }
}
