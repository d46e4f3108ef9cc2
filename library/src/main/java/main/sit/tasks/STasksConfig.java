package main.sit.tasks;

/**
 * The Class STasksConfig stores task configuration options.
 *
 */
public class STasksConfig {
  
  
  /**
   * APPLICATION_AS_TASK_MODE 
   * 
   * true by default
   *
   * When true an application will automatically supply a
   * single virtual task with a caption that is the same as the application's caption.
   * 
   * When false, the application may have multiple real top level tasks, or no tasks.
   * 
   * When false, the application has to define and add it's own tasks.
   *
   */
  public static final boolean APPLICATION_AS_TASK_MODE = true;
  
  
  /**
   * VIRTUAL_TASK_MODE 
   *
   * true by default
   *
   * When true, the base tasks for a virtual task do not appear as tasks, only the virtual task
   * is available for the base tasks it represents.
   * 
   * When false, the base tasks for a virtual task are each a real task and are available with task next & previous commands.
   *
   */
  public static final boolean VIRTUAL_TASK_MODE = true;
  
  
}   // end class
