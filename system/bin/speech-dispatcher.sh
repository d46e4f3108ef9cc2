#!/bin/bash
# Starts or stops the speech server of SpeakOn MediaSuite on this machine: speech-dispatcher
# (Debian packages speech-dispatcher, espeak-ng) with its own configuration, listening on
# 127.0.0.1:<port> (the program's tc.speech.server.port in profile/MediaSuite/config/tc.properties).
# Its one output module "espeak-ng-log" (engine "milavia-espeak-ng-log" in the program) speaks
# through espeak-ng and appends every utterance to <dir>/spoken.txt, one line each:
#   rate=<espeak words/min> pitch=<0..100> volume=<0..200> voice=<voice> text=<text>
# speech-dispatcher's own log is <dir>/log/speech-dispatcher.log (cancel, pause... are logged).
#
# usage: speech-dispatcher.sh start|stop [dir] [port]
#   dir   default $HOME/.speakon/speech-dispatcher
#   port  default 6564
set -e
ACTION=${1:-start}
DIR=${2:-$HOME/.speakon/speech-dispatcher}
PORT=${3:-6564}
mkdir -p "$DIR/conf/modules" "$DIR/log"
DIR=$(cd "$DIR" && pwd)

if [ "$ACTION" = "stop" ]; then
    if [ -f "$DIR/pid" ]; then
        kill "$(cat "$DIR/pid")" 2>/dev/null || true
        rm -f "$DIR/pid"
    fi
    exit 0
fi

cat > "$DIR/conf/speechd.conf" <<CONF
CommunicationMethod "inet_socket"
Port $PORT
LocalhostAccessOnly 1
LogLevel 4
LogDir "$DIR/log"
AudioOutputMethod "alsa"
AddModule "espeak-ng-log" "sd_generic" "espeak-ng-log.conf"
DefaultModule espeak-ng-log
DefaultLanguage "en"
CONF

cat > "$DIR/conf/modules/espeak-ng-log.conf" <<CONF
GenericExecuteSynth "printf %s \'rate=\$RATE pitch=\$PITCH volume=\$VOLUME voice=\$VOICE text=\$DATA\' >> \'$DIR/spoken.txt\'; echo >> \'$DIR/spoken.txt\'; printf %s \'\$DATA\' | espeak-ng -v \$VOICE -s \$RATE -p \$PITCH -a \$VOLUME \$PUNCT --stdin"
GenericCmdDependency "espeak-ng"
GenericPunctNone " "
GenericPunctSome "--punct=\"()[]{};:\""
GenericPunctMost "--punct=\"()[]{};:\""
GenericPunctAll "--punct"
GenericLanguage "en" "en-us" "utf-8"
AddVoice "en" "MALE1" "en-us"
AddVoice "en" "FEMALE1" "en-us+f3"
DefaultVoice "en-us"
GenericRateAdd 180
GenericRateMultiply 120
GenericPitchAdd 50
GenericPitchMultiply 50
GenericVolumeAdd 100
GenericVolumeMultiply 100
GenericRateForceInteger 1
GenericPitchForceInteger 1
GenericVolumeForceInteger 1
CONF

# no sound card: ALSA's default device discards the sound
if [ ! -e /dev/snd ]; then
    echo 'pcm.!default { type null }' > "$DIR/conf/alsa-null.conf"
    export ALSA_CONFIG_PATH="$DIR/conf/alsa-null.conf"
fi
nohup speech-dispatcher -s -t 0 -C "$DIR/conf" -P "$DIR/log/speech-dispatcher.pid" > "$DIR/log/stdout.txt" 2>&1 &
echo $! > "$DIR/pid"
# ready when the port answers
for i in $(seq 1 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
        exit 0
    fi
    sleep 0.1
done
echo "speech-dispatcher did not start, see $DIR/log" >&2
exit 1
