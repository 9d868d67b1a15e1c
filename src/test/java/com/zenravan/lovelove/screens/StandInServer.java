/*
 * Starts stubs/LeaderboardServer.java as a child java process on a free port and points
 * lovelove.server at it. post() and higherThan() talk to that process over HTTP directly,
 * bypassing the game.
 */
package com.zenravan.lovelove.screens;

import com.zenravan.lovelove.platform.NetworkAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Test helper: the leaderboard stand-in from stubs/, run on this machine, and the game pointed at
 * it.
 */
class StandInServer {
	/**
	 * Passed to the server process as its token and mixed into each post's signature, so both
	 * sides hash the same text.
	 */
	static final String TOKEN = "todo-gernerate-application-token";
	private final int port;
	private Process server;

	StandInServer() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed at once, so the server
		// process can bind that port.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		System.setProperty("lovelove.server", "localhost:" + port + "/");
	}

	void start() throws Exception {
		// Given a .java file, java compiles and runs it from source; basedir locates stubs/ from
		// the build's base folder.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				new File(System.getProperty("basedir"), "stubs/LeaderboardServer.java").getPath(), "" + port, TOKEN)
						.redirectErrorStream(true).start();
		// The server prints one line after it starts listening, so start() returns only once
		// requests can be served.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	void stop() throws Exception {
		server.destroy();
		// Waiting for the exit frees the port before a later start() binds it again.
		server.waitFor();
	}

	/** A score posted straight to the server, as another player's game would. */
	String post(long score, String name, long uploaded) throws Exception {
		// The signature hashes score, name, upload time and token joined in that order: 800,
		// "Dup", 5000 gives "800Dup5000" followed by the token.
		String form = "score=" + score + "&name=" + URLEncoder.encode(name, "UTF-8") + "&uploaded=" + uploaded + "&shval="
				+ NetworkAdapter.encryptSHA1(score + name + uploaded + TOKEN) + "&version=1";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/uploadGlobalScore.php").openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes the whole body one token: the rank, or the refusal text.
		return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** How many scores on the server's all-time list are higher than the given one. */
	int higherThan(long score) throws Exception {
		String list = new Scanner(new URL("http://localhost:" + port + "/getSortedGlobalLeaderboard.php?start=0&length=1000").openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		int higher = 0;
		// Splitting on score=" leaves the number at the head of each piece after the first: <entry
		// name="A" score="500"/> yields the piece 500"/>, which parses to 500. The opening
		// <leaderboard piece begins with '<' and is skipped.
		for (String entry : list.split("score=\""))
			if (Character.isDigit(entry.charAt(0)) && Long.parseLong(entry.substring(0, entry.indexOf('"'))) > score)
				higher++;
		return higher;
	}
}
