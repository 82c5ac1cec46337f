package de.tavendo.autobahn;

/**
 * Replacement for the Autobahn WebSocket client, written from this project's callers: a
 * connection to a WebSocket server (see WebSocketConnection).
 */
public interface WebSocket {

	/** Opens a connection to wsUri (ws:// or wss://); the handler gets its events. */
	void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

	/** Closes the connection; the handler gets onClose. */
	void disconnect();

	/** Opens the last connection again, if it is closed. */
	void reconnect();

	boolean isConnected();

	void sendTextMessage(String payload);
}
