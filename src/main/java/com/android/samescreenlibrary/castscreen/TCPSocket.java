package com.android.samescreenlibrary.castscreen;

/**
 * The TCP link carrying the screen stream to the projector; comes with screen casting (J32).
 */
public class TCPSocket {
}
