/*
 * Checks how SSelbeMexService filters the voice list of its selected engine; the engine is a
 * dynamic proxy that answers only getVoiceIdentifiers and returns null for every other call.
 */
package selbeMex.bundle;

import static org.junit.Assert.assertArrayEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import sh.connections.SHTTSInterface;

/**
 * The voice list offered to the user: only English voices ("name en variant"), shown by name.
 */
public class SSelbeMexServiceVoiceTest
{
    @Test
    public void onlyEnglishVoicesByName()
    {
        // Each entry holds a name, a language and a variant separated by spaces; Alan and Kal have
        // language en, whatever their variant, while Anna and the en-us entry are dropped.
        final String[] engineVoices = {"Alan en none", "Anna de none", "English (America) en-us none", "Kal en scottish"};
        SHTTSInterface tts = (SHTTSInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SHTTSInterface.class},
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    return method.getName().equals("getVoiceIdentifiers") ? engineVoices : null;
                }
            });
        SSelbeMexService service = new SSelbeMexService(null);
        service.__setfSelectedTTS(tts);
        assertArrayEquals(new String[] {"Alan", "Kal"}, service.getVoiceIdentifiers());
    }
}
