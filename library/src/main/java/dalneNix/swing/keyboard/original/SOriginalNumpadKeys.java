package dalneNix.swing.keyboard.original;

import java.awt.event.KeyEvent;

import main.kernal.SCommand;

import selbeMex.hub.TCTTSHub;

public class SOriginalNumpadKeys 
{
    SOriginalKeyCommandGenerator fKeyCommandGenerator;
    private SCommand fCommand;
    
    public SOriginalNumpadKeys( SOriginalKeyCommandGenerator keyCommandGenerator )
    {
        fKeyCommandGenerator = keyCommandGenerator;
    }
    
    public SCommand numpadKeyPressedToCommand( KeyEvent keyEvent )
    {
        char    keyChar = keyEvent.getKeyChar();
        int     keyCode = keyEvent.getKeyCode();
        
        if( fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            if( ctrlNumbersBlockKeys( keyEvent, keyChar, keyCode ))
                return( fCommand );
        }
        else if( numbersBlockKeys( keyEvent, keyChar, keyCode ))
            return( fCommand );
        
        if( peripheralBlockKeys( keyEvent, keyChar, keyCode ))
            return( fCommand );
        
        return( fKeyCommandGenerator.makeKeyCommand( keyEvent, '\0'));
    }
    
    private boolean peripheralBlockKeys( KeyEvent keyEvent, char keyChar, int keyCode )
    {
        if( keyCode == KeyEvent.VK_DIVIDE && !fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent,'\u000b');
        }
        else if( keyCode == KeyEvent.VK_DIVIDE && fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent,'\r');
        }
        else if( keyCode == KeyEvent.VK_MULTIPLY && !fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent,'\f');
        }
        else if( keyCode == KeyEvent.VK_MULTIPLY && fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent,'\u000e');
        }
        else  if( keyCode == KeyEvent.VK_SUBTRACT && !fKeyCommandGenerator.getCtrlNumpadKey() )
        {
           fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0003');
        }
        else  if( keyCode == KeyEvent.VK_SUBTRACT && fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\b');
        }
        else  if( keyCode == KeyEvent.VK_ADD && !fKeyCommandGenerator.getCtrlNumpadKey() )
        {
           fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0004');
        }
        else  if( keyCode == KeyEvent.VK_ADD && fKeyCommandGenerator.getCtrlNumpadKey() )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\t');
        }
        else
        {
            return( false );
        }
        
        return( true );
    }
    
    // Numpad arrow keys (NumLock off) act like their digit keys unless shift is held.
    private boolean numbersBlockKeys( KeyEvent keyEvent, char keyChar, int keyCode )
    {
        fCommand = null;
    
        if ( keyCode == KeyEvent.VK_NUMPAD0 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0001');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD7 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'M');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD1 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u001d');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD8 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00c1');
        }  
        else if(( keyCode == KeyEvent.VK_KP_UP ) &&(fKeyCommandGenerator.getShiftStandardKey() == false))
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00c1');
        }  
        else if(( keyCode == KeyEvent.VK_KP_UP ) &&( fKeyCommandGenerator.getShiftStandardKey() == true ))
        {  
        	    fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'V');
        }  
        else if( keyCode == KeyEvent.VK_NUMPAD9 )
        {  
           fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'K');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD4 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00bf');
        }  
        else if(( keyCode  == KeyEvent.VK_KP_LEFT) &&(fKeyCommandGenerator.getShiftStandardKey() == false))
        {  
        	 fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00bf');
        }  
        else if(( keyCode == KeyEvent.VK_KP_LEFT ) &&(fKeyCommandGenerator.getShiftStandardKey() == true))
        {  
        	 fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'A');
        }  
        else if( keyCode == KeyEvent.VK_NUMPAD5 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00c2');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD6 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00be');
        }  
        else if( ( keyCode == KeyEvent.VK_KP_RIGHT ) &&( fKeyCommandGenerator.getShiftStandardKey() == false))
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00be');
        }  
        else if( ( keyCode == KeyEvent.VK_KP_RIGHT ) &&(fKeyCommandGenerator.getShiftStandardKey() == true))  
        { 
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '@');
        }  
        else if ( keyCode == KeyEvent.VK_NUMPAD2 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00c0');
        }  
        else if(( keyCode == KeyEvent.VK_KP_DOWN ) &&(fKeyCommandGenerator.getShiftStandardKey() == false))
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u00c0');
        }  
        else if(( keyCode == KeyEvent.VK_KP_DOWN ) &&(fKeyCommandGenerator.getShiftStandardKey() == true))
        {  
        	 fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'Z');
        }    
        else if( keyCode == KeyEvent.VK_NUMPAD3 )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '>');
        }  
        else if ( keyCode == KeyEvent.VK_DECIMAL )
        {  
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0015');
        }  
        else
        {
            return( false );
        }
        
        return( true );
    }
     
    public boolean ctrlNumbersBlockKeys( KeyEvent keyEvent, char keyChar, int keyCode )
    {
        fCommand = null;
    
        if ( keyCode == KeyEvent.VK_NUMPAD0 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0001');
        }
         else if ( keyCode == KeyEvent.VK_DECIMAL )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0017' );
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD1 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u001f');
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD7 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0012');
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD8 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'X');
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD4 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'F');
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD5 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'I');
        }
        else if ( keyCode == KeyEvent.VK_NUMPAD6 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'E');
        } 
        else if ( keyCode == KeyEvent.VK_NUMPAD2 )
        {
            fCommand = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\\');
        }
        else
        {
            return( false );
        }    
        
        return( true );
    }
    
    public SCommand longPeripheralKeys( KeyEvent keyEvent )
    {
        int keyCode = keyEvent.getKeyCode();
        SCommand command = null;
        
        if ( keyCode == KeyEvent.VK_ADD )
        {
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\n'  );
        }
        
        return( command );
    }
    
    public SCommand longNumbersBlockKeys( KeyEvent keyEvent )
    {
        int keyCode = keyEvent.getKeyCode();
        SCommand command = null;
    
        if ( keyCode == KeyEvent.VK_NUMPAD7 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0011' );
        }   
        else if( keyCode == KeyEvent.VK_NUMPAD3 )
        {     
            TCTTSHub.cancel();
            TCTTSHub.speakAlways( "Current item:");
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0013');
        }   
        else if ( keyCode == KeyEvent.VK_DECIMAL  )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '\u0016');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD9 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'L');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD8 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'V');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD4 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'A');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD5 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'D');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD6 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, '@');
        }   
        else if ( keyCode == KeyEvent.VK_NUMPAD2 )
        {     
            command = fKeyCommandGenerator.makeKeyCommand(  keyEvent, 'Z');
        }   
        
        return( command );
    }
}
