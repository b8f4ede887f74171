package de.tavendo.autobahn;

/**
 * Stand-in for the Autobahn library's WebSocketOptions, which no registry here serves. AutobahnOptions
 * extends it and nothing calls a member of it, so it is empty; an app that uses Autobahn brings the real one.
 */
public class WebSocketOptions {}
