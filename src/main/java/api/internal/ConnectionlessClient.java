/*
 * Makes connect and disconnect always throw UnsupportedOperationException with the fixed message
 * stored by the constructor, so any call to either fails at once.
 */
package api.internal;

public class ConnectionlessClient extends api.ConnectionlessBase {

	public final String message;

	public ConnectionlessClient(String classname) {

		this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
	}

	@Override
	public final void connect() {
		throw new UnsupportedOperationException(this.message);
	}

	@Override
	public final void disconnect() {
		throw new UnsupportedOperationException(this.message);
	}

}
