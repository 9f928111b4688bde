/*
 * A daemon singleton samples the JVM's thread states through ThreadMXBean. The private constructor
 * takes one sample and then starts the thread, which takes another sample after each one-minute
 * sleep. getBlockedCount hands callers a copy of the current window of counts. The counts list is
 * shared between the sampler thread and callers, so every read and write synchronizes on it.
 */
package com.eg;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;

/**
 * Counts the agent's BLOCKED threads once a minute and keeps the last few counts; the agent
 * restarts itself when every kept count has reached its limit (MainAgentHelper).
 */
public class BlockedThreadFinder extends Thread {
    private static BlockedThreadFinder instance = null;
    /**
     * Window size: when a sixth count is added the oldest is removed, so getBlockedCount returns
     * at most 5 counts, oldest first.
     */
    private static final int SAMPLES = 5;
    private static final long PERIOD = 60 * 1000;
    private ArrayList counts = new ArrayList();

    private BlockedThreadFinder() {
        super("BlockedThreadFinder");
        setDaemon(true);
        // Sampling before start() means the first caller of getInstance already sees one count
        // rather than an empty array.
        sample();
        start();
    }

    public static synchronized BlockedThreadFinder getInstance() {
        if (instance == null) {
            instance = new BlockedThreadFinder();
        }
        return instance;
    }

    public Integer[] getBlockedCount() {
        synchronized (counts) {
            return (Integer[]) counts.toArray(new Integer[counts.size()]);
        }
    }

    private void sample() {
        int blocked = 0;
        try {
            ThreadMXBean bean = ManagementFactory.getThreadMXBean();
            ThreadInfo[] infos = bean.getThreadInfo(bean.getAllThreadIds());
            for (int i = 0; i < infos.length; i++) {
                if (infos[i] != null && infos[i].getThreadState() == Thread.State.BLOCKED) {
                    blocked++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed sample adds nothing, so the window keeps its earlier counts instead of
            // recording a zero.
            return;
        }
        synchronized (counts) {
            counts.add(new Integer(blocked));
            if (counts.size() > SAMPLES) {
                counts.remove(0);
            }
        }
    }

    public void run() {
        while (true) {
            try {
                // An interrupt only cuts the sleep short and a sample follows at once; the loop
                // never exits.
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
            }
            sample();
        }
    }
}
