/*
 * Option type for Autobahn.connect, inheriting WebSocketOptions with no additions.
 */
package de.tavendo.autobahn;

public class AutobahnOptions extends WebSocketOptions {}
