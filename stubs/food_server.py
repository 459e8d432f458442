#!/usr/bin/env python3
"""Replacement for the Open Food Facts server that Nozio's food database client talks to.

A small working server (Python 3 standard library only) over the product list in foods.json:
  GET /cgi/search.pl?search_terms=..&json=1&page_size=..&fields=a,b  search products by name
  GET /api/v2/product/<barcode>.json                                    one product by barcode
  GET /images/<name>.png                                                a plain one-colour product image
Answers have the shape of the real server's JSON. Start: python3 stubs/food_server.py --port 8089
then set the app's food database address to http://127.0.0.1:8089.
"""
import argparse
import json
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA_FILE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "foods.json")


def load_products():
    with open(DATA_FILE, encoding="utf-8") as f:
        return json.load(f)["products"]


def search(products, terms, page_size, fields):
    words = terms.lower().split()
    hits = []
    for product in products:
        text = " ".join(
            str(product.get(key, "")) for key in ("product_name", "product_name_de", "brands")
        ).lower()
        if words and all(word in text for word in words):
            hits.append({k: v for k, v in product.items() if not fields or k in fields})
    return {"count": len(hits), "page": 1, "page_size": page_size, "products": hits[:page_size]}


def solid_png(size=64, rgb=(200, 120, 60)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    header = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")


class Handler(BaseHTTPRequestHandler):
    products = []

    def with_image_host(self, product):
        # Image paths in the data file are relative; they are served by this server itself.
        if str(product.get("image_url", "")).startswith("/"):
            product = dict(product, image_url="http://" + self.headers.get("Host", "") + product["image_url"])
        return product

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        products = [self.with_image_host(p) for p in self.products]
        if url.path == "/cgi/search.pl":
            fields = [f for f in query.get("fields", [""])[0].split(",") if f]
            page_size = int(query.get("page_size", ["24"])[0])
            self.reply(200, search(products, query.get("search_terms", [""])[0], page_size, fields))
        elif url.path.startswith("/api/v2/product/") and url.path.endswith(".json"):
            code = url.path[len("/api/v2/product/"):-len(".json")]
            product = next((p for p in products if p.get("code") == code), None)
            if product is None:
                self.reply(404, {"code": code, "status": 0, "status_verbose": "product not found"})
            else:
                self.reply(200, {"code": code, "status": 1, "status_verbose": "product found", "product": product})
        elif url.path.startswith("/images/") and url.path.endswith(".png"):
            self.reply_bytes(200, "image/png", solid_png())
        else:
            self.reply(404, {"status": 0, "status_verbose": "unknown path"})

    def reply(self, status, body):
        self.reply_bytes(status, "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode("utf-8"))

    def reply_bytes(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8089)
    args = parser.parse_args()
    Handler.products = load_products()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print(f"food server on http://{args.host}:{args.port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
