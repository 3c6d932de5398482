/*
 * Drains the owning TaskQueue's task list front first, running each non-null task in turn; an
 * exception stops the draining silently, and TaskQueue.onDrainFinished runs afterwards in every
 * case.
 */
package com.alipay.apmobilesecuritysdk.taskqueue;

final class QueueDrainer implements Runnable
{
  final TaskQueue owner;

  QueueDrainer(TaskQueue queue)
  {
    this.owner = queue;
  }

  @Override
  public final void run()
  {
    try
    {
      android.os.Process.setThreadPriority(0);
      // run queued tasks in order until the queue is empty
      while (!this.owner.tasks.isEmpty())
      {
        Runnable runnable = (Runnable)this.owner.tasks.get(0);
        this.owner.tasks.remove(0);
        if (runnable != null)
          runnable.run();
      }
    }
    catch (Exception e)
    {
      return;
    }
    finally
    {
      TaskQueue.onDrainFinished(this.owner);
    }
  }
}
