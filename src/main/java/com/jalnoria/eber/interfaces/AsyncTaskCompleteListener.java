/*
 * Callback contract: implementers receive a completed task's response string with its int id.
 */
package com.jalnoria.eber.interfaces;

public interface AsyncTaskCompleteListener {

	void onTaskCompleted(String response, int id);
}
