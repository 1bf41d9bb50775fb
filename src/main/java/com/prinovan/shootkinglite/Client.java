/*
 * Reads raw text from one socket on its own thread and forwards each chunk to the activity's
 * Handler as a Message. A chunk that contains a policy-file request is not forwarded; policyFile
 * is written back followed by a zero character. sendMessage lets other threads write on the same
 * PrintWriter that run creates.
 */
package com.prinovan.shootkinglite;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;

class Client extends Thread {
	public Socket socket = null;
	BufferedReader in = null;
	PrintWriter out = null;
	public Handler mhandler;
	public String policyFile = "<?xml version='1.0'?><!DOCTYPE cross-domain-policy SYSTEM '/xml/dtds/cross-domain-policy.dtd'><cross-domain-policy><allow-access-from domain='*' to-ports='9372' /></cross-domain-policy>";

	Client(Socket client_socket, Handler handler) {
		socket = client_socket;
		mhandler = handler;
	}

	public void run() {
		int size = 0;
		char[] buff = new char[1024];
		String strReceivedData = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())));
			try {
				while (true) {
					// read returns up to 1024 chars per call with no framing, so one chunk may
					// hold several codes or only part of one. At end of stream it returns -1, and
					// the thrown IOException closes the socket.
					size = in.read(buff);
					strReceivedData = new String(buff);

					if (size <= 0) {
						throw new IOException();
					} else {
						strReceivedData = new String(buff, 0, size);
						Arrays.fill(buff, (char) 0);
						if (strReceivedData.matches("(?i).*<policy-file-request/>.*")) {
				              PolicySendMessage(policyFile);
				           continue;
				          }else{

						Message msg = new Message();
						msg.obj = strReceivedData;
						mhandler.sendMessage(msg);
				          }
					}
				}
			} catch (IOException e) {
				socket.close();
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	public void PolicySendMessage(String message) {

		out.write(message);
		out.write(0);
		out.flush();
		out.close();
	}

	public void sendMessage(String message) throws IOException {
		if (socket != null) {
		out.write(message);

		out.flush();
		}
	}
}
