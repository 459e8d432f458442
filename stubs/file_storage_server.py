#!/usr/bin/env python3
"""File storage server replacement for Nozio's backups (stands in for the Drive storage).

Keeps files in per-account folders under a data folder:
  PUT /files/<account>/<name>  -> stores the request body
  GET /files/<account>/        -> JSON list [{"name", "size"}] sorted by name
  GET /files/<account>/<name>  -> the stored file
Usage: python3 stubs/file_storage_server.py --dir DATA_FOLDER [--port 8766] [--host 127.0.0.1]
"""
import argparse
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote


class Handler(BaseHTTPRequestHandler):
    root = "."

    def send(self, status, body, content_type="text/plain"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def target(self):
        parts = [unquote(p) for p in self.path.split("?")[0].split("/")]
        if len(parts) != 4 or parts[1] != "files" or not parts[2] or any(
                p in (".", "..") or "/" in p or "\\" in p for p in parts[2:]):
            return None, None
        return os.path.join(self.root, parts[2]), parts[3]

    def do_PUT(self):
        folder, name = self.target()
        if not name:
            return self.send(400, b"bad path")
        os.makedirs(folder, exist_ok=True)
        data = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        with open(os.path.join(folder, name), "wb") as f:
            f.write(data)
        self.send(201, b"stored")

    def do_GET(self):
        folder, name = self.target()
        if folder is None:
            return self.send(400, b"bad path")
        if name == "":
            names = sorted(os.listdir(folder)) if os.path.isdir(folder) else []
            listing = [{"name": n, "size": os.path.getsize(os.path.join(folder, n))} for n in names]
            return self.send(200, json.dumps(listing).encode(), "application/json")
        path = os.path.join(folder, name)
        if not os.path.isfile(path):
            return self.send(404, b"not found")
        with open(path, "rb") as f:
            self.send(200, f.read(), "application/octet-stream")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--dir", required=True)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8766)
    args = parser.parse_args()
    Handler.root = args.dir
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("file storage server on %s:%d" % (args.host, server.server_address[1]), flush=True)
    server.serve_forever()
