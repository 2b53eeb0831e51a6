package com.android.samescreenlibrary.castscreen;

/**
 * The UDP link to the projector's cast receiver; comes with screen casting (J32).
 */
public class UdpSocket {
}
