package com.android.samescreenlibrary.castscreen;

/**
 * The type of ChairmanActivity.udpSocketA, which nothing sets or reads: the screen stream goes to the
 * projector over TCPSocket.
 */
public class UdpSocket {
}
