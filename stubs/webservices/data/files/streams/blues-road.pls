[playlist]
NumberOfEntries=1
File1=${http}/streams/tone.mp3
Title1=blues-road
Length1=-1
Version=2
