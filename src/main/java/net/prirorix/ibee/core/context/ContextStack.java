/*
 * Keeps a per-thread stack of ContextInfo levels linked through their parents, with the head as
 * the active context. Static helpers find the calling thread's stack, or else the first stack
 * registered for its thread group. createContext and appendContext push a level, and popContext
 * pops one and drops the thread's entry once the stack is empty. The executeInNewContext variants
 * pair a push with a pop in finally, so an operation runs inside a scoped context. The value
 * getters and setters act on the head's IContext and do nothing when the thread has no stack.
 */
package net.prirorix.ibee.core.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.prirorix.ibee.core.log.LogUtil;

/**
 * Manages a stack of contexts. Custom information can be stored in the context
 * via attributes.
 * 
 * A single context stack can contain multiple levels of {@link ContextInfo}. The currently active one is at the head of the
 * stack.
 *
 */
public class ContextStack {

   /**
    * This is the top of the stack; lower levels are reached through getParent, so no separate list
    * is kept.
    */
   private ContextInfo contextStackHead = null;
   
   private static Map<Thread, ContextStack> contextStacks = Collections.synchronizedMap(new HashMap<>());
   /**
    * A group's entry is set only by the first thread in that group to create a stack, and
    * popContext never removes it, so other threads in the group that have no stack of their own
    * share this one.
    */
   private static Map<ThreadGroup, ContextStack> contextStackGroups = Collections.synchronizedMap(new HashMap<>());

   /**
    * Returns the current context value for the given key and class.
    * @param key
    * @param clazz
    */
   public static <T> T getCurrentContextValue(String key,
         Class<T> clazz) {
      IContext context = getCurrentContext();
      if (context != null) {
         return context.getValue(key, clazz);
      }
      return null;
   }
   
   /**
    * Returns the current context value stored under the given class.
    * @param key
    */
   public static <T> T getCurrentContextValue(Class<T> key) {
      IContext context = getCurrentContext();
      if (context != null) {
         return context.getValue(key);
      }
      return null;
   }
   
   /**
    * Silently does nothing when the thread has no stack.
    */
   public static <T> void setCurrentContextValue(Class<T> key, T value) {
	   IContext context = getCurrentContext();
       if (context != null) {
          context.setValue(key, value);
       }
   }
   
   /**
    * Returns the current context model object.
    */
   public static IContext getCurrentContext() {
      ContextInfo context = getCurrentContextInfo();
      return context != null ? context.getContext() : null;
   }

   /**
    * The context stack is managed on a thread level, and stored by thread group. Child threads will inherit the parent's contexts.
    */
   public static ContextStack getCurrentContextStack() {
      return getContextStack(null, false);
   }

   public static ContextStack getCurrentContextStack(boolean create) {
      return getContextStack(null, create);
   }

  
   public static ContextStack getContextStack(Thread thread) {
      return getContextStack(thread, false);
   }

   public static ContextStack getContextStack(Thread thread, boolean create) {
      if (thread == null) {
         thread = Thread.currentThread();
      }
      ContextStack stack = contextStacks.get(thread);
      if (stack == null) {
         if (create) {
            stack = new ContextStack();
            contextStacks.put(thread, stack);
            ThreadGroup threadGroup = thread.getThreadGroup();
            // For example, threads A and B share a group and A creates a stack first, so that
            // stack becomes the group's and B, asking with create false, reads A's stack.
            contextStackGroups.putIfAbsent(threadGroup, stack);
         } else {
            ThreadGroup threadGroup = thread.getThreadGroup();
            stack = contextStackGroups.get(threadGroup);
         }
      }
      return stack;
   }

   public static ContextInfo appendContext(String name) {
      return createContext(name, null);
   }
   
   public static void executeInNewContext(String name, Consumer<IContext> operation) {
	   try {
		   ContextInfo ci = appendContext(name);
		   operation.accept(ci.getContext());
	   } finally {
		   // This runs even when the operation throws, which keeps pushes and pops balanced.
		   popContext();
	   }
   }
   
   public static <T> T executeInNewContext(String name, Function<IContext,T> operation) {
	   try {
		   ContextInfo ci = appendContext(name);
		   return operation.apply(ci.getContext());
	   } finally {
		   popContext();
	   }
   }

   /**
    * Pushes a new context. The branch point, or else the current head of the stack, serves as parent context.
    * Subsequent calls of {@link #getCurrentContext()} return the newly created context.
    * 
    * @param name
    * @param branchPoint
    */
   public static ContextInfo createContext(String name, ContextInfo branchPoint) {
      ContextStack stack = ContextStack.getCurrentContextStack(true);
      ContextInfo context = new ContextInfo();
      context.setName(name);
      ContextInfo parentContext = null;
      if (branchPoint != null) {
         // When the thread already has a different head, an error is logged but the branch point
         // still becomes the parent.
         if (!stack.isEmpty() && stack.getHead() != branchPoint) {
            LogUtil.error(String.format(
                  "Cannot branch context '%s' from parent context '%s': corresponding thread has different parent context '%s'",
                  name, branchPoint.getName(), stack.getHead().getName()));
            parentContext = branchPoint;
         } else {
            parentContext = branchPoint;
         }
      } else {
         // Without a branch point, the new context sits on top of the current head, or becomes the
         // root when the stack is empty.
         if (!stack.isEmpty()) {
        	 parentContext = stack.getHead();
         }
      }
      context.setParent(parentContext);
      // setHead replaces the head without linking, so the parent set just above is the level that
      // pop later returns to.
      stack.setHead(context);
      return context;
   }

   public static ContextInfo popContext() {
      ContextStack stack = getCurrentContextStack(false);
      ContextInfo context = null;
      if (stack != null) {
         context = stack.pop();
         // Once the last level is popped, the thread's map entry is removed, so a later create
         // call starts a fresh stack.
         if (stack.getHead() == null) {
            removeCurrentContextStack();
         }
      }
      return context;
   }
   
   /**
    * Removes the context stack for the current thread. 
    */
   private static ContextStack removeCurrentContextStack() {
      Thread thread = Thread.currentThread();
      return contextStacks.remove(thread);
   }

   public static ContextInfo getCurrentContextInfo() {
      ContextStack stack = getCurrentContextStack(false);
      if (stack != null) {
         return stack.getHead();
      }
      return null;
   }

   public List<ContextInfo> getContextInfos() {
      List<ContextInfo> res = new ArrayList<>();
      for (ContextInfo tmp = contextStackHead; tmp != null; tmp = tmp
            .getParent()) {
         // Inserting at the front reverses the walk, so a head C over B over root A yields [A, B,
         // C].
         res.add(0, tmp);
      }
      return res;
   }

   public boolean isEmpty() {
      if (contextStackHead == null) {
         return true;
      }
      return false;
   }

   public int getSize() {
      int cnt = 0;
      for (ContextInfo tmp = contextStackHead; tmp != null; tmp = tmp
            .getParent()) {
         cnt++;
      }
      return cnt;
   }

   public ContextInfo pop() {
      ContextInfo stack = contextStackHead;
      if (contextStackHead != null)
         contextStackHead = contextStackHead.getParent();
      return stack;
   }

   public void setHead(ContextInfo context) {
      contextStackHead=context;
   }
   
   /**
    * Unlike setHead, this links the new level to the current head before making it the head.
    */
   public void add(ContextInfo context) {
      if (contextStackHead != null) {
         context.setParent(contextStackHead);
      }
      setHead(context);
   }

   public ContextInfo getHead() {
      return contextStackHead;
   }

}
