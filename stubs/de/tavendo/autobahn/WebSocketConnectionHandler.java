package de.tavendo.autobahn;

/**
 * Replacement for the Autobahn WebSocket client: a connection's events, delivered on the main
 * thread. Each does nothing unless it is overridden.
 */
public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	public void onTextMessage(String payload) {
	}

	/** code is the WebSocket close code (1006 when the connection failed or was lost). */
	public void onClose(int code, String reason) {
	}
}
