package brireRel.bundle.service;

import main.sit.tasks.app.SApplicationControlInterface;

/**
 * Interface for bundle services
 *  
 */
public interface BrireRelServiceInterface {

    /**
     * Get all the sit-tasks specific functions
     * 
     * @return interface on special sit-tasks functions
     */
    public SApplicationControlInterface getApplicationControl();


}
