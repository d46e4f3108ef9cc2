[playlist]
NumberOfEntries=1
File1=${http}/streams/tone.mp3
Title1=classic-hall
Length1=-1
Version=2
