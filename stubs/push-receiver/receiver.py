#!/usr/bin/env python3
"""Stand-in for the systems MAS pushes to (a WCM with the video plug-in, a generic third-party application, a record
app): one HTTP server on 127.0.0.1 that keeps in memory every request it receives and answers from what it holds.
A push target's URL is this server's address with any base path, e.g. http://127.0.0.1:PORT/wcm.

  POST <base>/app/video/receiveMAS.jsp      WCM: form field pushInfo=<info><key>value</key>...</info>; a ping
                                            (<info><time>ms</time></info>) is answered with that time, a push is kept
                                            and answered <pushResponse><responseType>Received_Successful</responseType>
                                            <responseInfo>received N</responseInfo></pushResponse>
  POST <base>/app/video/ReceiveMASServlet   generic application: the same ping, or one form field per property, kept and
                                            answered {"state": "success", "reponseInfo": "received N"}
  POST <base>/app/thirdparty/masConsumer.jsp  set-up of a third-party application: first posts to masConsumerUrl
                                            (MAS's /service/consumer) the token, its name, version, address and
                                            upload callback, then answers with what MAS gave it, or {"err": ...}
  GET  <base>/notify?...&masId=&channelId=&createTime=   notice of a recorded video: answers {"DOCID": N, ...}, N the
                                            number of notices it holds
  POST <base>/playCount                     play counts (form field jsonArray), answered {"result": "ok"}
  GET  /received                            every request kept, oldest first, as a JSON array of
                                            {"kind", "path", "time", "headers": {"app", "url"}, "fields"}

Start: python3 receiver.py [PORT]  (0 or none: any free port); it prints "listening on http://127.0.0.1:PORT".
"""
import json
import sys
import threading
import time
import urllib.error
import urllib.parse
import urllib.request
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

received = []
lock = threading.Lock()


def keep(kind, path, headers, fields):
    """Stores one request; returns how many of that kind are held now."""
    with lock:
        received.append({"kind": kind, "path": path, "time": int(time.time() * 1000),
                         "headers": {"app": headers.get("app"), "url": headers.get("url")}, "fields": fields})
        return sum(1 for r in received if r["kind"] == kind)


def ping_time(fields):
    """The time of a ping (<info><time>ms</time></info>), or None when pushInfo is anything else."""
    try:
        info = ET.fromstring(fields.get("pushInfo", ""))
    except ET.ParseError:
        return None
    children = list(info)
    if len(children) == 1 and children[0].tag == "time":
        return children[0].text
    return None


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type="text/plain; charset=UTF-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def fields(self):
        url = urllib.parse.urlsplit(self.path)
        pairs = urllib.parse.parse_qsl(url.query, keep_blank_values=True)
        length = int(self.headers.get("Content-Length") or 0)
        if length:
            pairs += urllib.parse.parse_qsl(self.rfile.read(length).decode("utf-8"), keep_blank_values=True,
                                            encoding="utf-8")
        return url.path, dict(pairs)

    def do_GET(self):
        path, fields = self.fields()
        if path == "/received":
            with lock:
                self.answer(200, json.dumps(received, ensure_ascii=False), "application/json; charset=UTF-8")
        elif path.endswith("/notify"):
            n = keep("notify", path, self.headers, fields)
            self.answer(200, json.dumps({"DOCID": n, "RESULT": "received notice %d" % n}), "application/json")
        else:
            self.answer(404, "not found")

    def do_POST(self):
        path, fields = self.fields()
        if path.endswith("/app/video/receiveMAS.jsp"):
            t = ping_time(fields)
            if t is not None:
                self.answer(200, t)
                return
            info = {e.tag: e.text or "" for e in ET.fromstring(fields.get("pushInfo", "<info/>"))}
            n = keep("wcm", path, self.headers, info)
            self.answer(200, "<pushResponse><responseType>Received_Successful</responseType>"
                             "<responseInfo>received %d</responseInfo></pushResponse>" % n, "text/xml; charset=UTF-8")
        elif path.endswith("/app/video/ReceiveMASServlet"):
            t = ping_time(fields)
            if t is not None:
                self.answer(200, t)
                return
            n = keep("generic", path, self.headers, fields)
            self.answer(200, json.dumps({"state": "success", "reponseInfo": "received %d" % n}), "application/json")
        elif path.endswith("/app/thirdparty/masConsumer.jsp"):
            keep("consumer", path, self.headers, fields)
            self.answer(200, json.dumps(self.register(fields), ensure_ascii=False), "application/json; charset=UTF-8")
        elif path.endswith("/playCount"):
            keep("playCount", path, self.headers, fields)
            self.answer(200, json.dumps({"result": "ok"}), "application/json")
        else:
            self.answer(404, "not found")

    def register(self, fields):
        """Calls MAS back at masConsumerUrl as an application that installs itself; its answer or an error."""
        base = fields.get("consumerUrl", "").rstrip("/")
        form = urllib.parse.urlencode({"token": fields.get("token", ""), "appName": "receiver", "appVersion": "1.0",
                                        "appIP": "127.0.0.1", "targerId": fields.get("targerId", "0"),
                                        "callbackUrl": base + "/app/video/uploadCallback"}).encode("utf-8")
        try:
            with urllib.request.urlopen(fields.get("masConsumerUrl", ""), form, timeout=30) as r:
                return json.loads(r.read().decode("utf-8"))
        except (urllib.error.URLError, ValueError) as e:
            return {"err": "callback to MAS failed: %s" % e}

    def log_message(self, fmt, *args):
        sys.stderr.write("receiver: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()
