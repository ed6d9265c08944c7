#!/bin/sh
# Part of the stand-in Red5 home: what its RTMP server (nginx, see red5-trs.sh) runs when a client plays a stream of an
# application that nobody publishes: if the name is a media file of the application's storage folder (MAS's repository)
# it publishes that file once, at its own pace, as the stream of that name (a video played by RTMP, or a live made from
# a video file); a name not found there is looked up under the storage's public/ folder, where published videos are
# (a live made from a video names the file without that folder). Otherwise it ends at once.
# Arguments: storage folder, rtmp://host:port, application, stream name.
storage=$1 server=$2 app=$3 name=$4
for file in "$storage/$name" "$storage/public/$name"; do
	if [ -f "$file" ]; then
		exec ffmpeg -nostdin -loglevel error -re -i "$file" -c copy -f flv -rtmp_app "$app" -rtmp_playpath "$name" "$server/"
	fi
done
exit 0
