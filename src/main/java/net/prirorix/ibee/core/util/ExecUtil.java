/*
 * Runs caller code that may throw checked exceptions and decides what a failure does. Each
 * execSafe overload takes a runnable or function of zero to four arguments plus an optional cont
 * flag, which defaults to true. Any caught Exception goes to handleError, which either logs it or
 * rethrows it, and function overloads return null whenever a failure is only logged. The
 * execThreaded methods instead run the code on a new thread and report the outcome through
 * callbacks.
 */
package net.prirorix.ibee.core.util;

import java.util.function.Consumer;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.util.exec.IFunctionWithException;
import net.prirorix.ibee.util.exec.IFunctionWithException1;
import net.prirorix.ibee.util.exec.IFunctionWithException2;
import net.prirorix.ibee.util.exec.IFunctionWithException3;
import net.prirorix.ibee.util.exec.IFunctionWithException4;
import net.prirorix.ibee.util.exec.IRunnableWithException;
import net.prirorix.ibee.util.exec.IRunnableWithException1;
import net.prirorix.ibee.util.exec.IRunnableWithException2;
import net.prirorix.ibee.util.exec.IRunnableWithException3;
import net.prirorix.ibee.util.exec.IRunnableWithException4;

public class ExecUtil {

    /**
     * Defaulting cont to true means failures are only logged and the caller carries on; every
     * short overload below follows the same pattern.
     */
    public static void execSafe(IRunnableWithException f) throws IbeeException {
        execSafe(f,true);
    }

    public static void execSafe(IRunnableWithException f, boolean cont) throws IbeeException {
        try {
            f.run();
        }
        catch (Exception e) {
            handleError(e, cont);
        }
    }
    
    public static <T> T execSafe(IFunctionWithException<T> f) throws IbeeException {
        return execSafe(f, true);
    }

    public static <T> T execSafe(IFunctionWithException<T> f, boolean cont) throws IbeeException {
        try {
            return f.run();
        }
        catch (Exception e) {
            handleError(e, cont);
        }
        // Reached only when handleError returned, that is when cont is true, so a null result can
        // mean either a logged failure or a function that itself returned null.
        return null;
    }

    public static <U> void execSafe(IRunnableWithException1<U> f, U arg1) throws IbeeException {
        execSafe(f,arg1,true);
    }

    public static <U> void execSafe(IRunnableWithException1<U> f, U arg1, boolean cont) throws IbeeException {
        try {
            f.run(arg1);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
    }
    
    
    public static <T,U> T execSafe(IFunctionWithException1<T,U> f, U arg1) throws IbeeException {
        return execSafe(f, arg1, true);
    }

    public static <T,U> T execSafe(IFunctionWithException1<T,U> f, U arg1, boolean cont) throws IbeeException {
        try {
            return f.run(arg1);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
        // Same null-on-logged-failure rule as the zero-argument function overload.
        return null;
    }    
    
    
    public static <U,V> void execSafe(IRunnableWithException2<U,V> f, U arg1, V arg2) throws IbeeException {
        execSafe(f,arg1,arg2,true);
    }

    public static <U,V> void execSafe(IRunnableWithException2<U,V> f, U arg1, V arg2, boolean cont) throws IbeeException {
        try {
            f.run(arg1,arg2);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
    }
    
    
    public static <T,U,V> T execSafe(IFunctionWithException2<T,U,V> f, U arg1, V arg2) throws IbeeException {
        return execSafe(f, arg1, arg2, true);
    }

    public static <T,U,V> T execSafe(IFunctionWithException2<T,U,V> f, U arg1, V arg2, boolean cont) throws IbeeException {
        try {
            return f.run(arg1,arg2);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
        return null;
    }
    
    
    public static <U,V,W> void execSafe(IRunnableWithException3<U,V,W> f, U arg1, V arg2, W arg3) throws IbeeException {
        execSafe(f,arg1,arg2,arg3,true);
    }

    public static <U,V,W> void execSafe(IRunnableWithException3<U,V,W> f, U arg1, V arg2, W arg3, boolean cont) throws IbeeException {
        try {
            f.run(arg1,arg2,arg3);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
    }
    
    
    public static <T,U,V,W> T execSafe(IFunctionWithException3<T,U,V,W> f, U arg1, V arg2, W arg3) throws IbeeException {
        return execSafe(f, arg1, arg2, arg3, true);
    }

    public static <T,U,V,W> T execSafe(IFunctionWithException3<T,U,V,W> f, U arg1, V arg2, W arg3, boolean cont) throws IbeeException {
        try {
            return f.run(arg1,arg2,arg3);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
        return null;
    }
    
    
    public static <U,V,W,X> void execSafe(IRunnableWithException4<U,V,W,X> f, U arg1, V arg2, W arg3, X arg4) throws IbeeException {
        execSafe(f,arg1,arg2,arg3,arg4,true);
    }

    public static <U,V,W,X> void execSafe(IRunnableWithException4<U,V,W,X> f, U arg1, V arg2, W arg3, X arg4, boolean cont) throws IbeeException {
        try {
            f.run(arg1,arg2,arg3,arg4);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
    }
    
    
    public static <T,U,V,W,X> T execSafe(IFunctionWithException4<T,U,V,W,X> f, U arg1, V arg2, W arg3, X arg4) throws IbeeException {
        return execSafe(f, arg1, arg2, arg3, arg4, true);
    }

    public static <T,U,V,W,X> T execSafe(IFunctionWithException4<T,U,V,W,X> f, U arg1, V arg2, W arg3, X arg4, boolean cont) throws IbeeException {
        try {
            return f.run(arg1,arg2,arg3,arg4);
        }
        catch (Exception e) {
            handleError(e, cont);
        }
        return null;
    }
    
    
    
    
    /**
     * With cont true the exception is logged and swallowed. Otherwise unchecked exceptions are
     * rethrown unchanged and checked ones are wrapped in IbeeException, so callers only ever need
     * to handle IbeeException.
     */
    private static void handleError(Exception e, boolean cont) throws IbeeException {
        if (cont) {
            LogUtil.log(e);
            return;
        }
        if (e instanceof RuntimeException) throw (RuntimeException)e;
        throw new IbeeException(e);
    }
    
    
    public static void execThreaded(IRunnableWithException f, Runnable onSuccess, Consumer<Throwable> onError) throws IbeeException {
        // The thread starts at once and this method returns without waiting; both callbacks run on
        // the new thread, not on the caller's.
        Thread thread = new Thread(() -> {
            // Catching Throwable here means an exception thrown by onSuccess itself also reaches
            // onError.
            try {
                f.run();
                // Either callback may be null, in which case that outcome is silently ignored.
                if(onSuccess != null) onSuccess.run();
            }
            catch(Throwable err) {
                if(onError != null) onError.accept(err);
            }
        });
        thread.start();
    }
    
    public static <T> void execThreaded(IFunctionWithException<T> f, Consumer<T> onSuccess, Consumer<Throwable> onError) throws IbeeException {
        Thread thread = new Thread(() -> {
            try {
                T res = f.run();
                // As in the runnable form, onSuccess receives the function's result on the worker
                // thread, and anything it throws is passed to onError.
                if(onSuccess != null) onSuccess.accept(res);
            }
            catch(Throwable err) {
                if(onError != null) onError.accept(err);
            }
        });
        thread.start();
    }
    
}
