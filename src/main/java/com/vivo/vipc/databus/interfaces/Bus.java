package com.vivo.vipc.databus.interfaces;

/**
 * Marker of a data bus endpoint (the server side, ServerProxy).
 */
public interface Bus {
}
