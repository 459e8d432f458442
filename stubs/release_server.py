#!/usr/bin/env python3
"""Release server replacement for Nozio's update check (stands in for the real release host).

Serves the newest release found in a folder of APK files named nozio-<version>.apk:
  GET /releases/latest        -> JSON {versionName, releasePageUrl, apkUrl, apkSha256}
  GET /releases/<version>     -> a plain release page
  GET /files/<file name>      -> the APK file itself
Usage: python3 stubs/release_server.py --dir RELEASE_FOLDER [--port 8765] [--host 127.0.0.1]
"""
import argparse
import hashlib
import json
import os
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

NAME = re.compile(r"^nozio-(v?\d+(?:\.\d+)*(?:-[\w.]+)?)\.apk$")


def version_key(version):
    return [int(p) if p.isdigit() else 0 for p in version.lstrip("v").split("-")[0].split(".")]


def releases(folder):
    found = {}
    for name in os.listdir(folder):
        match = NAME.match(name)
        if match:
            found[match.group(1)] = name
    return found


class Handler(BaseHTTPRequestHandler):
    folder = "."

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = unquote(self.path.split("?")[0])
        found = releases(self.folder)
        base = "http://%s:%d" % self.server.server_address[:2]
        if path == "/releases/latest":
            if not found:
                return self.send(404, b"no release", "text/plain")
            version = max(found, key=version_key)
            with open(os.path.join(self.folder, found[version]), "rb") as f:
                sha = hashlib.sha256(f.read()).hexdigest()
            body = {"versionName": version, "releasePageUrl": "%s/releases/%s" % (base, version),
                    "apkUrl": "%s/files/%s" % (base, found[version]), "apkSha256": sha}
            return self.send(200, json.dumps(body).encode(), "application/json")
        if path.startswith("/releases/") and path[10:] in found:
            page = "<html><body><h1>Nozio %s</h1><a href=\"/files/%s\">APK</a></body></html>"
            return self.send(200, (page % (path[10:], found[path[10:]])).encode(), "text/html")
        if path.startswith("/files/") and path[7:] in found.values():
            with open(os.path.join(self.folder, path[7:]), "rb") as f:
                return self.send(200, f.read(), "application/vnd.android.package-archive")
        self.send(404, b"not found", "text/plain")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--dir", required=True)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8765)
    args = parser.parse_args()
    Handler.folder = args.dir
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("release server on %s:%d" % (args.host, server.server_address[1]), flush=True)
    server.serve_forever()
