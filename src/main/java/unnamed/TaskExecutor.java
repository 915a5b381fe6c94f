package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

// Executor that forwards execute(Runnable) to an ArchTaskExecutor static or runs the
// Runnable inline; kind selects which.
public final class TaskExecutor implements Executor {
    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        // Only kinds 0 and 1 hand the command to ArchTaskExecutor. Every other kind runs it
        // synchronously on the calling thread before execute() returns.
        switch (kind) {
            case 0: {
                ArchTaskExecutor.a(command);
                break;
            }
            case 1: {
                ArchTaskExecutor.b(command);
                break;
            }
            default: {
                command.run();
                break;
            }
        }
    }
}
