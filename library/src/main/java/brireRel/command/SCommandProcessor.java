package brireRel.command;

import main.common.SGlobalInfo;
import main.kernal.SAudioControlInterface;
import main.kernal.SCommand;
import main.sit.tasks.SHelpConfigMainKeys;
import main.tts.STTSControlInterface;

import brireRel.bundle.BrireRelService;

//_________________________________________________________________________
/**
 * Processes incoming commands: context help keys, TTS control, audio control
 * and finally the command filter of the bundle service.
 * 
 */
public class SCommandProcessor {

    private SHelpConfigMainKeys fHelpConfigMainKeys;
    private BrireRelService fBrireRelService;
    private STTSControlInterface fTTSControl;
    private SAudioControlInterface fAudioControl;
   
    /**
    * Constructor
    */
   public SCommandProcessor(){
       // The controls are fetched only once, so later changes in the service are not seen here.
       fHelpConfigMainKeys = SHelpConfigMainKeys.getInstance();
       fBrireRelService = BrireRelService.getInstance();
       fTTSControl = fBrireRelService.getTTSControl();
       fAudioControl = fBrireRelService.getAudioControl();
   }

    /**
     * Handlers run in a fixed order. The first one that returns true consumes the command, and
     * later handlers never see it.
     */
    public synchronized void process(SCommand command) {
	
	 boolean status = false;
	 // The source is recorded before any handler runs, even if the command is consumed early.
	 fBrireRelService.commandFilterSetCommandSource(command);
	    
	    // In context help mode all commands except 'R' and 'M' go to the help keys first
	    if (SGlobalInfo.getContextHelpInputMode() && (command.function != 'R') && (command.function != 'M'))
	    {

		if (fHelpConfigMainKeys != null)
		{ 
		    status = fHelpConfigMainKeys.handleMainHelpKey(command);		
		}
		
		if (status) return;
	    }
	
	status = fTTSControl.process(command);
	if (status) return;
	
	status = fAudioControl.process(command);
	if (status) return;
	
	fBrireRelService.commandFilterProcess(command);
    }
}
