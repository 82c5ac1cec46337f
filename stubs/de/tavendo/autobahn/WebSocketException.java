package de.tavendo.autobahn;

/** Replacement for the Autobahn WebSocket client: a connection that cannot be opened. */
public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
