package audioPlayer.windows.mediaPlayer;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import main.hub.SDelayedMilaVia;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import selbeMex.hub.TCTTSHub;

public class SWindowsMediaPlayerComEvents
{

private Log log = LogFactory.getLog(SWindowsMediaPlayerComEvents.class);
private SWindowsMediaPlayerWrapper fMediaPlayerWrapper;

public SWindowsMediaPlayerComEvents(SWindowsMediaPlayerWrapper mediaPlayerWrapper)
	{
	/**
	 Constructor
	 */
	fMediaPlayerWrapper = mediaPlayerWrapper;
	}

public void OpenStateChange(Variant[] args)
	{
	}

public void PlayStateChange(Variant[] args)
	{
	int state = args[0].changeType(Variant.VariantInt).getInt();
	if (state == 8 && fMediaPlayerWrapper != null)
		{
		/// playback has finished		
		fMediaPlayerWrapper.conditionalNextPlay();
		}
	}

public void Error(Variant[] args)
	{
	try
		{
		fMediaPlayerWrapper.markError();

		ActiveXComponent errorComponent = SWindowsMediaPlayerComWrapper.getInstance(false, true).getErrorComponent();
		Dispatch itemErrorDispatch = errorComponent.invoke("item", 0).toDispatch();

		String errorDescription = Dispatch.call(itemErrorDispatch,
				"errorDescription").toString();

		log.error("Media Player error\n" + errorDescription);

		TCTTSHub.setSpeak(true);

		SDelayedMilaVia.speak(250, errorDescription, '\u0001',
				'\u0001');
		}
	catch (Exception ex)
		{
		log.error("From error method\n" + ex.toString());
		}
	}

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value =
		{"DE_MIGHT_IGNORE"},
		justification = "Approach preferred here")
public void MediaError(Variant[] args)
	{
	try
		{
		Dispatch mediaErrorDispatch = args[0].toDispatch();
		Dispatch itemErrorDispatch = Dispatch.call(mediaErrorDispatch, "item", Integer.valueOf(0)).toDispatch();
		String errorDescription = Dispatch.call(itemErrorDispatch,
				"errorDescription").toString();

		log.error("Media error\n" + errorDescription);

		TCTTSHub.setSpeak(true);

		SDelayedMilaVia.speak(250, errorDescription, '\u0001',
				'\u0001');
		}
	catch (Exception e)
		{
		/// It will be very unfortunate if this is ever triggered.
		}
	}

public void CdromMediaChange(Variant[] args)
	{
	fMediaPlayerWrapper.cdChanged();
	}
}
