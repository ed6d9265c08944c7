#!/usr/bin/env python3
"""Stand-in for the administration HTTP API of a Flash Media Server install, as FMSOperator and FMSAdminAPIClient use
it: GET http://<host>:<port>/admin/<method>?auser=<user>&apswd=<password>[&...], answered with
<result><level>status|error</level><code>...</code><description>...</description><timestamp>...</timestamp>
<data>...</data></result>.

It reads the home's conf/fms.ini: it listens on SERVER.ADMINSERVER_HOSTPORT (host:port, an empty host is 127.0.0.1)
and admits only SERVER.ADMIN_USERNAME with SERVER.ADMIN_PASSWORD (others get NetConnection.Connect.Rejected at error
level). Methods, with figures of the machine it runs on (Linux /proc):
  ping              NetConnection.Call.Success
  getLicenseInfo    data/name, version, build of this stand-in
  getIOStats        data/bytes_in, bytes_out (bytes through the network interfaces), bw_out (bytes/s out since the
                    previous call)
  getVHostStats     data/bw_in (bytes/s in since the previous call)
  getServerStats    data/cpu_Usage (% busy since the previous call), memory_Usage (% of memory in use)
Any other method is answered Admin.API.MethodNotAllowed at error level.

Start: python3 fmsadmin.py <home> (the home's fmsmgr does this on "server start").
"""
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

NAME = "MAS stand-in media server admin API"
VERSION = "1.0"
BUILD = "1"


def read_ini(path):
    values = {}
    with open(path, encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith("#") and "=" in line:
                key, value = line.split("=", 1)
                values[key.strip()] = value.strip()
    return values


def net_bytes():
    """Bytes received and sent through all network interfaces."""
    received = sent = 0
    with open("/proc/net/dev") as f:
        for line in f.readlines()[2:]:
            fields = line.split(":", 1)[1].split()
            received += int(fields[0])
            sent += int(fields[8])
    return received, sent


def cpu_times():
    """Busy and total jiffies of all CPUs."""
    with open("/proc/stat") as f:
        fields = [int(v) for v in f.readline().split()[1:]]
    idle = fields[3] + (fields[4] if len(fields) > 4 else 0)
    return sum(fields) - idle, sum(fields)


def memory_usage():
    info = {}
    with open("/proc/meminfo") as f:
        for line in f:
            key, value = line.split(":", 1)
            info[key] = int(value.split()[0])
    total = info["MemTotal"]
    return 100 * (total - info.get("MemAvailable", info["MemFree"])) // total


class Rates:
    """Per-second rates since the previous reading."""

    def __init__(self):
        self.lock = threading.Lock()
        self.last = {}

    def rate(self, name, value):
        now = time.time()
        with self.lock:
            before = self.last.get(name)
            self.last[name] = (now, value)
        if before is None or now <= before[0]:
            return 0
        return int((value - before[1]) / (now - before[0]))

    def cpu(self):
        busy, total = cpu_times()
        with self.lock:
            before = self.last.get("cpu")
            self.last["cpu"] = (busy, total)
        if before is None or total <= before[1]:
            return 100 * busy // max(total, 1)
        return 100 * (busy - before[0]) // (total - before[1])


RATES = Rates()


def method_data(method):
    if method == "ping":
        return {}
    if method == "getLicenseInfo":
        return {"name": NAME, "version": VERSION, "build": BUILD}
    if method == "getIOStats":
        received, sent = net_bytes()
        return {"bytes_in": received, "bytes_out": sent, "bw_out": RATES.rate("out", sent)}
    if method == "getVHostStats":
        received, _ = net_bytes()
        return {"bw_in": RATES.rate("in", received)}
    if method == "getServerStats":
        return {"cpu_Usage": RATES.cpu(), "memory_Usage": memory_usage()}
    return None


def result(level, code, description="", data=None):
    xml = ["<result><level>%s</level><code>%s</code><description>%s</description><timestamp>%d</timestamp>"
           % (level, code, escape(description), int(time.time()))]
    if data is not None:
        xml.append("<data>")
        xml.extend("<%s>%s</%s>" % (k, escape(str(v)), k) for k, v in data.items())
        xml.append("</data>")
    xml.append("</result>")
    return "".join(xml)


def make_handler(user, password):
    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urllib.parse.urlsplit(self.path)
            query = urllib.parse.parse_qs(url.query)
            method = url.path[len("/admin/"):] if url.path.startswith("/admin/") else ""
            if query.get("auser", [""])[0] != user or query.get("apswd", [""])[0] != password:
                body = result("error", "NetConnection.Connect.Rejected", "admin user or password is wrong")
            else:
                data = method_data(method)
                if data is None:
                    body = result("error", "Admin.API.MethodNotAllowed", "method not allowed: " + method)
                else:
                    body = result("status", "NetConnection.Call.Success", "", data)
            payload = body.encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "text/xml; charset=utf-8")
            self.send_header("Content-Length", str(len(payload)))
            self.end_headers()
            self.wfile.write(payload)

        def log_message(self, fmt, *args):
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    return Handler


def main():
    home = sys.argv[1] if len(sys.argv) > 1 else "."
    ini = read_ini(home + "/conf/fms.ini")
    host, _, port = ini["SERVER.ADMINSERVER_HOSTPORT"].rpartition(":")
    server = ThreadingHTTPServer((host or "127.0.0.1", int(port)),
                                 make_handler(ini["SERVER.ADMIN_USERNAME"], ini.get("SERVER.ADMIN_PASSWORD", "")))
    print("listening on http://%s:%d/admin/" % server.server_address, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
