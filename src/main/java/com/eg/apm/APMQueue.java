package com.eg.apm;

import java.util.LinkedList;

/**
 * Bounded FIFO queue shared by the socket handlers (producers) and the APM workers (consumers).
 */
public class APMQueue<T> {

	private final LinkedList<T> items = new LinkedList<T>();
	private final int capacity;

	public APMQueue(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Adds an item and wakes one waiting consumer; throws when the queue already holds capacity
	 * items.
	 */
	public synchronized void enqueue(T item) {
		if (items.size() >= capacity) {
			throw new IllegalStateException("APM queue is full (" + capacity + ")");
		}
		items.addLast(item);
		notify();
	}

	/**
	 * Takes the oldest item; with block true waits until one is there, else returns null when
	 * empty.
	 */
	public synchronized T dequeue(boolean block) throws InterruptedException {
		while (block && items.isEmpty()) {
			wait();
		}
		return items.isEmpty() ? null : items.removeFirst();
	}

	public synchronized int getSize() {
		return items.size();
	}
}
