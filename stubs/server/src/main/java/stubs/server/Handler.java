package stubs.server;

/** One endpoint of the stand-in server. */
public interface Handler {
    Reply handle(Request request) throws Exception;
}
