package de.tavendo.autobahn;

import org.codehaus.jackson.type.TypeReference;

/**
 * WAMP client interface. WAMP is an application level WebSockets subprotocol.
 * WAMP provides asynchronous, remote procedure calls (RPCs) and asynchronous
 * Publish & Subscribe (PubSub) for all WebSockets applications.
 */

@SuppressWarnings("unused")
public interface Autobahn {

	/**
	 * Session WebSocket relating eventhandler.
	 * 
	 * Sets the event handler that receives WebSocket session related events
	 * (open/close).
	 */
	public interface SessionHandler {
		/**
		 * Fired when WAMP session is established.
		 */
		public void onOpen();

		/**
		 * Fired when WAMP session is closed.
		 * 
		 * @param code
		 *            close code
		 *            <p>
		 *            Close code provided by WebSockets.
		 * @param reason
		 *            close reason
		 *            <p>
		 *            Close reason provided by WebSockets.
		 */
		public void onClose(int code, String reason);
	}

	/**
	 * RPC result handler.
	 * <p>
	 * Implement this to get notified or receive RPC remote command call results.
	 */
	public interface CallHandler {
		/**
		 * Result callback.
		 * <p>
		 * Fired when the requested remote procedure has been successfully
		 * called.
		 * 
		 * @param result
		 *            Call result.
		 */
		public void onResult(Object result);

		/**
		 * Error callback.
		 * <p>
		 * Fired if an requested remote procedure could not be called.
		 * 
		 * @param errorUri
		 *            Remote defined error URI describing the reason why a call
		 *            could not be performed.
		 * @param errorDesc
		 *            Remote defined description on the reason why a call could
		 *            not be performed.
		 */
		public void onError(String errorUri, String errorDesc);
	}

	/**
	 * PubSub event handler (subscriber).
	 * <p>
	 * Implement this to get notified about events when subscribed to a topic.
	 */
	public interface EventHandler {
		/**
		 * Event callback.
		 * 
		 * @param topicUri
		 *            URI/Topic of the event.
		 * @param event
		 *            Anything that is convertable to String with toString().
		 */
		public void onEvent(String topicUri, Object event);
	}

	/**
	 * Connect to server specified by WebSockets URL and set given event handler
	 * that receives WebSocket session-related events such as session been
	 * opened, closed, etc.
	 * 
	 * @param wsUri
	 *            WebSockets URL.
	 *            <p>
	 *            Pattern "ws://server:port/path", e.g.
	 *            "ws://server.example:8080/exampleapp"
	 * @param sessionHandler
	 *            Event handler to receive WebSocket events.
	 */
	abstract public void connect(String wsUri, SessionHandler sessionHandler);

	/**
	 * Connect to server specified by WebSockets URL and set given event handler
	 * that receives WebSocket session-related events such as session been
	 * opened, closed, etc. This method also allowa to specify any WebSockets
	 * options for the underlying WebSockets transport implementation.
	 * 
	 * @param wsUri
	 *            WebSockets URL.
	 *            <p>
	 *            Pattern "ws://server:port/path", e.g.
	 *            "ws://server.example:8080/exampleapp"
	 * @param sessionHandler
	 *            Event handler to receive WebSocket events.
	 * @param options
	 *            WebSockets connect options.
	 */
	abstract public void connect(String wsUri, SessionHandler sessionHandler,
			AutobahnOptions options);

	/**
	 * Disconnect from server.
	 */
	abstract public void disconnect();

	/**
	 * Returns whether the session is currently connected.
	 */
	abstract public boolean isConnected();

	/**
	 * Register a prefix for later reference in CURIEs.
	 * 
	 * @param prefix
	 *            The prefix to be used in CURIEs.
	 * @param uri
	 *            The full URI to be used in CURIEs.
	 */
	abstract public void prefix(String prefix, String uri);

	/**
	 * Call a remote procedure and receive result events using an event handler.
	 * 
	 * @param procUri
	 *            URI or CURIE of the remote procedure to be called.
	 * @param resultType
	 *            Type of the return value.
	 * @param resultHandler
	 *            Result callback handler.
	 * @param arguments
	 *            Variable list of arguments to remote procedure.
	 */
	abstract public void call(String procUri, Class<?> resultType,
			CallHandler resultHandler, Object... arguments);

	/**
	 * Call a remote procedure and receive result events using an event handler.
	 * 
	 * @param procUri
	 *            URI or CURIE of the remote procedure to be called.
	 * @param type
	 *            Type of the return value.
	 * @param resultHandler
	 *            Result callback handler.
	 * @param arguments
	 *            Variable list of arguments to remote procedure.
	 */
	abstract public void call(String procUri, TypeReference<?> type,
			CallHandler resultHandler, Object... arguments);

	/**
	 * Subscribe to a a given topic using the supplied event handler.
	 * 
	 * @param topicUri
	 *            URI or CURIE of topic to subscribe to.
	 * @param eventType
	 *            Type of event.
	 * @param eventHandler
	 *            Event callback handler to be fired on specified topic.
	 */
	abstract public void subscribe(String topicUri, Class<?> eventType,
			EventHandler eventHandler);

	/**
	 * Subscribe to a a given topic using the supplied event handler.
	 * 
	 * @param topicUri
	 *            URI or CURIE of topic to subscribe to.
	 * @param type
	 *            Type of event.
	 * @param eventHandler
	 *            Event callback handler to be fired on specified topic.
	 */
	abstract public void subscribe(String topicUri, TypeReference<?> type,
			EventHandler eventHandler);

	/**
	 * Unsubscribe from a topic specified by URI or CURIE.
	 * 
	 * @param topicUri
	 *            URI or CURIE of topic to subscribe to.
	 */
	abstract public void unsubscribe(String topicUri);

	/**
	 * Unsubscribe from all previously subscribed topics.
	 */
	abstract public void unsubscribe();

	/**
	 * Publish a event to a topic.
	 * <p>
	 * The topic must be specified by URI or CURIE.
	 * 
	 * @param topicUri
	 *            URI or CURIE of topic to publish to.
	 * @param event
	 *            Event serializable object to be published.
	 */
	abstract public void publish(String topicUri, Object event);

}
