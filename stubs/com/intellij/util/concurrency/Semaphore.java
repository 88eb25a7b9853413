// Stand-in for the host platform: a counter to wait on until it is back to zero.
package com.intellij.util.concurrency;

public class Semaphore {
  private int myCount;

  public Semaphore() {
  }

  public Semaphore(int count) {
    myCount = count;
  }

  public synchronized void down() {
    myCount++;
  }

  public synchronized void up() {
    if (myCount > 0) myCount--;
    if (myCount == 0) notifyAll();
  }

  public synchronized void waitFor() {
    while (myCount > 0) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  public synchronized boolean waitFor(long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (myCount > 0) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return false;
      try {
        wait(left);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return false;
      }
    }
    return true;
  }
}
