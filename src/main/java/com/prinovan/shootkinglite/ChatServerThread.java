/*
 * Runs a TCP server on a fixed port on its own thread and hands each accepted connection to a new
 * Client, which posts incoming text to the given Handler. Each accept replaces client_socket and
 * Client, so server_write and close reach only the latest connection.
 */
package com.prinovan.shootkinglite;

import android.os.Handler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;

public class ChatServerThread extends Thread {
	/**
	 * Static, so every instance shares it; close on any instance closes the socket that the
	 * running loop accepts on.
	 */
	public static ServerSocket server_socket;
	public Socket client_socket;
	public Handler mHandler;
	public Client Client;
	public static int server_port = 9372;
	public Timer timer;

	public ChatServerThread(Handler handler) {

		mHandler = handler;

	}

	/**
	 * Sends code 50 to the current client first, then closes both sockets; closing the listener
	 * makes the blocked accept in run throw and end the loop.
	 */
	public void close() {
		server_write("50");
		try {
			if (client_socket != null) {
				client_socket.close();
			}
		} catch (IOException socket_close) {
			socket_close.printStackTrace();
		}
		try {
			if (server_socket != null) {
				server_socket.close();
			}
		} catch (IOException socket_close) {
			socket_close.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			server_socket = new ServerSocket(server_port);
		} catch (IOException Serversocket_error) {
			Serversocket_error.printStackTrace();
			return;
		}

		try {
			while (true) {
				client_socket = server_socket.accept();
				Client = new Client(client_socket, mHandler);
				Client.start();
				mHandler.post(new Runnable() {
					public void run() {
					}
				});
			}
		} catch (IOException client_socket_error) {
			client_socket_error.printStackTrace();
			try {
				if (client_socket != null) {
					client_socket.close();
				}
			} catch (IOException socket_close) {
				socket_close.printStackTrace();
			}
			return;
		}

	}

	public void server_write(String SendMsg) {
		try {
			if (Client != null)
				Client.sendMessage(SendMsg);
		} catch (IOException e) {
			try {
				client_socket.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		}
	}
}
